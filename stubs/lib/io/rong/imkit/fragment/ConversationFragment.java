/*
 * 替代品：融云 IMKit 的会话界面（即时通讯服务无法在此获得）。对方取自宿主 Activity 的 Intent
 * （rong://包名/conversation/private?targetId=&title=），显示本次运行里发出的消息，可发新消息（空的不发）。
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;

public class ConversationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		final RongIM.Conversation conversation = RongIM.getInstance().getConversation(
				uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, conversation.messages);
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (!TextUtils.isEmpty(text.trim())) {
					// The message is kept only in this run's memory and reaches no one, unlike
					// IMKit, which sends it through the IM service.
					conversation.messages.add(text);
					adapter.notifyDataSetChanged();
					input.setText("");
				}
			}
		});
		LinearLayout bar = new LinearLayout(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		return root;
	}
}
