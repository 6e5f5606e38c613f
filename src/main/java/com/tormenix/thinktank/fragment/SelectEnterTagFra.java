/*
 * Lets the user tick any number of tags from a menu list stored as JSON in shared preferences,
 * then sends the choice to OfficialIdentifyAty through its static handler. Tapping a row flips the
 * isSelect flag on that HomeMenuInfo, and the adapter, which shares the same list, draws a tick
 * from that flag. The OK button joins the ids and contents of the ticked items into one string for
 * the message, and the back button sends a back message.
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

import com.alibaba.fastjson.JSON;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.OfficialIdentifyAty;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectEnterTagFra extends BaseFra {
    View viewContainer;
    private int formAty = 1;
    private String mCardPath;
    private ListView lvType;
    private TypeApadter typeApadter;

    /**
     * The fragment and the adapter share this one list, and the ticks live as flags on its items
     * rather than in a separate selection set.
     */
    List<HomeMenuInfo> menulist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once; later calls reuse the view, so ticks survive while the fragment keeps its
        // view.
        if (viewContainer == null) {
            viewContainer = inflater.inflate(R.layout.fra_select_enter_type, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    private void initView() {
        try {
            // If the stored string is missing or cannot be parsed, the list falls back to empty,
            // so the screen shows no rows.
            menulist = JSON.parseArray(SharedPreferencesUtil.getString(getActivity(), "homeMenulist"), HomeMenuInfo.class);
            // A null parse result is replaced as well, so the adapter and the click handlers can
            // always call size().
            if (menulist == null) {
                menulist = new ArrayList<HomeMenuInfo>();
            }
        } catch (Exception e) {
            menulist = new ArrayList<HomeMenuInfo>();
        }
        lvType = $(viewContainer, R.id.lv_enter_type);
        $(viewContainer, R.id.bt_enter_tpye_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = new Message();
                message.what = OfficialIdentifyAty.MSG_SELECT_TAG_OK;
                StringBuffer buffer = new StringBuffer();
                StringBuffer bufferConten = new StringBuffer();

                // Items are joined in list order: ticked items with ids 3 and 7 and contents "A"
                // and "B" give "3,7,:A\tB\t". Each id keeps its trailing comma and each content
                // its trailing tab, and with nothing ticked the message holds just ":".
                for (int i = 0; i < menulist.size(); i++) {
                    if (menulist.get(i).isSelect()) {
                        buffer.append(menulist.get(i).getId());
                        buffer.append(",");
                        bufferConten.append(menulist.get(i).getContent());
                        bufferConten.append("\t");

                    }
                }

                message.obj = buffer.toString() + ":" + bufferConten.toString();
                // The result goes through the activity's static handler, not through a return
                // value or a listener.
                OfficialIdentifyAty.mHandler.sendMessage(message);
            }
        });
        typeApadter = new TypeApadter(getActivity(), menulist);
        lvType.setAdapter(typeApadter);
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Toggles the tick, so a second tap on the same row clears it.
                if (menulist.get(pos).isSelect()) {
                    menulist.get(pos).setSelect(false);
                } else {
                    menulist.get(pos).setSelect(true);
                }

                // Redraws the rows so the tick follows the flag just changed.
                typeApadter.notifyDataSetChanged();
            }
        });
        $(viewContainer, R.id.bt_enter_tpye_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OfficialIdentifyAty.mHandler.sendEmptyMessage(OfficialIdentifyAty.MSG_UPLOAD_BACK);

            }
        });
    }

    class TypeApadter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * The same list instance as the fragment's, so flag changes show up without copying.
         */
        private List<HomeMenuInfo> menulist;

        public TypeApadter(Context context, List<HomeMenuInfo> menulist) {
            this.menulist = menulist;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return menulist.size();
        }

        @Override
        public Object getItem(int position) {
            return menulist.get(position);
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
            holder.type.setText(menulist.get(position).getContent());
            // Both branches set visibility, because a recycled row may still show the tick of the
            // item it drew before.
            if (menulist.get(position).isSelect()) {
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
