/*
 * 替代品：融云 IMKit 的会话列表（即时通讯服务无法在此获得）。列出本次运行里打开过的单聊
 * （标题与最后一条消息），点一项再打开那个会话。
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

	private ListView listView;
	private TextView emptyView;
	private List<RongIM.Conversation> conversations = new ArrayList<RongIM.Conversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		emptyView = new TextView(getActivity());
		emptyView.setText("暂无会话");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.Conversation conversation = conversations.get(position);
				RongIM.getInstance().startPrivateChat(getActivity(), conversation.targetId, conversation.title);
			}
		});
		FrameLayout root = new FrameLayout(getActivity());
		root.addView(listView);
		root.addView(emptyView);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lists only the chats opened during this run, unlike IMKit, which loads saved
		// conversations.
		conversations = RongIM.getInstance().getConversationList();
		List<String> rows = new ArrayList<String>();
		for (RongIM.Conversation conversation : conversations) {
			rows.add(conversation.title + (conversation.messages.isEmpty() ? ""
					: "\n" + conversation.messages.get(conversation.messages.size() - 1)));
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
