/*
 * Shows the user types from a string array resource as a single-choice list and sends the chosen
 * index to one of two identification screens through their static handlers. formAty, set by the
 * constructor and kept in the fragment arguments, decides whether OK and back messages go to
 * IdentifyAty or to OfficialIdentifyAty. selectItem holds the chosen row; it starts at 0, so the
 * first type is ticked and sent even when no row is tapped.
 */
package com.tormenix.thinktank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.IdentifyAty;
import com.tormenix.thinktank.activity.OfficialIdentifyAty;

public class SelectEnterTpyeFra extends BaseFra {
    /**
     * Index into typeArray of the ticked row; shared by the click listener, the OK button and the
     * adapter.
     */
    int selectItem = 0;
    private String[] typeArray;
    View viewContainer;
    /**
     * Values for formAty that pick which activity's handler receives the messages.
     */
    public static final int IDENTIFY_ATY = 1, OFFICALATY_ATY = 2;
    private int formAty = IDENTIFY_ATY;
    private String mCardPath;
    private ListView lvType;
    private TypeApadter typeApadter;

    // On recreation the system uses the no-argument constructor; formAty comes back from the
    // arguments.
    public SelectEnterTpyeFra() {
    }

    /**
     * The value is also put in the arguments, which is where onCreateView reads it, so it survives
     * recreation.
     */
    public SelectEnterTpyeFra(int formAty) {
        this.formAty = formAty;
        Bundle args = new Bundle();
        args.putInt("formAty", formAty);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (viewContainer == null) {
            // Reread from the arguments, which replaces the value set in the constructor.
            formAty = getArguments().getInt("formAty");
            viewContainer = inflater.inflate(R.layout.fra_select_enter_type, null);
            // Loaded before initView because the adapter is built from it there.
            typeArray = getResources().getStringArray(R.array.user_type);
            initView();
        }
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    private void initView() {
        lvType = $(viewContainer, R.id.lv_enter_type);
        $(viewContainer, R.id.bt_enter_tpye_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any formAty other than IDENTIFY_ATY sends to OfficialIdentifyAty.
                if (IDENTIFY_ATY == formAty) {
                    Message message = new Message();
                    message.what = IdentifyAty.MSG_SELECT_TYPE_OK;
                    // The index is stored in obj as a boxed Integer.
                    message.obj = selectItem;
                    IdentifyAty.mHandlerIdentify.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = OfficialIdentifyAty.MSG_SELECT_TYPE_OK;
                    message.obj = selectItem;
                    OfficialIdentifyAty.mHandler.sendMessage(message);
                }
            }
        });
        typeApadter = new TypeApadter(getActivity(), typeArray);
        lvType.setAdapter(typeApadter);
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Single choice: the new position replaces the old one, and the redraw moves the
                // tick.
                selectItem = pos;
                typeApadter.notifyDataSetChanged();
            }
        });
        $(viewContainer, R.id.bt_enter_tpye_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IDENTIFY_ATY == formAty) {
                    IdentifyAty.mHandlerIdentify.sendEmptyMessage(IdentifyAty.MSG_UPLOAD_BACK);
                } else {
                    OfficialIdentifyAty.mHandler.sendEmptyMessage(OfficialIdentifyAty.MSG_UPLOAD_BACK);
                }
            }
        });
    }

    class TypeApadter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private String[] array;

        public TypeApadter(Context context, String[] array) {
            this.array = array;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return array.length;
        }

        @Override
        public String getItem(int position) {
            return array[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_enter_tpye_item, null);
                holder = new ViewHolder();
                holder.type = (TextView) convertView.findViewById(R.id.tv_enter_type_name);
                holder.done = (TextView) convertView.findViewById(R.id.tv_enter_type_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.type.setText(array[position]);
            // Only the row at selectItem shows the tick; both branches are set so recycled rows
            // lose an old tick.
            if (position == selectItem) {
                holder.done.setVisibility(View.VISIBLE);
            } else {
                holder.done.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView type;
            TextView done;
        }
    }

}
