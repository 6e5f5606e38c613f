/*
 * Shows one enterprise's profile, finance figures and follow and chat actions. Details arrive
 * either from the static EnterPriseInfoAty.enterpriseDetialsInfo, read when the view is first
 * built, or later as EnterpriseDetialsInfo events from EventBus. Both paths go through onEvent,
 * which stores the object and fills the views in initData. Following flips a local follow flag,
 * posts it to FollowCompany and relabels the button on success; chat opens a RongIM private chat
 * with the enterprise's user id. Both actions need a logged-in user in BaseApplication.
 */
package com.tormenix.thinktank.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.EnterpriseDetialsInfo;
import com.tormenix.thinktank.model.FinanceInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.others.RoundImageView;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

public class EnterpriseInfoBriefFra extends BaseFra {
	View viewContainer;

	private TextView tvName, tvNameAbbr, tvTag, tvFeatureTag, tvIndustry,
			tvInformation, tvTMT, tvBusinessModel, tvAnnual, tvEPS,
			tvBusinessIncome, tvGrowth, tvProfits, tvGrowthRate,
			tvBuckleProfits, tvProfitsPercnet;
	private Button btFollow;
	private RoundImageView imgLogo;

	/**
	 * This field hides BaseFra's public progressDialog. This class's show and dismiss calls use
	 * it, and onCreateView creates it.
	 */
	private ProgressDialog progressDialog;
	private EnterpriseDetialsInfo enterpriseDetialsInfo;
	/**
	 * Follow state: 1 means followed, any other value means not followed. It is set from the
	 * details and flipped by follow before each request.
	 */
	private int follow;

	/**
	 * Unit suffixes are read once in initView and appended to the finance values.
	 */
	private String hundred_million, yuan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registration happens only on the first inflation, matching the single unregister in
		// onDestroy, since EventBus rejects registering the same subscriber twice.
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_enterprise_info_brief,
					null);
			EventBus.getDefault().register(this);
			progressDialog = new ProgressDialog(getActivity(), "");
			// initView must run before onEvent, because onEvent writes into the views that
			// initView looks up.
			initView();
			onEvent(EnterPriseInfoAty.enterpriseDetialsInfo);// 详情可能在本页签建好之前就已返回
		}
		// The reused view is detached from any former parent before it is returned.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 界面关闭后不再接收别的企业的详情
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers events to methods named onEvent, matched by parameter type. onCreateView
	 * also calls it directly, and a null argument there leaves the views as they are.
	 */
	public void onEvent(EnterpriseDetialsInfo enterpriseDetialsInfo) {
		this.enterpriseDetialsInfo = enterpriseDetialsInfo;
		initData();
	}

	private void initView() {
		// The resource strings are read here, once, rather than each time initData runs.
		hundred_million = getString(R.string.unit_million);
		yuan = getString(R.string.unit_yuan);
		/**
		 * 2.
		 * 成立部分（imgLogo,tvName,tvNameAbbr,tvTag,tvFeatureTag,tvIndustry,tvInformation
		 * tvTMT,tvBusinessModel）
		 */

		imgLogo = $(viewContainer, R.id.img_enterprise_logo);
		tvName = $(viewContainer, R.id.tv_enterprise_name);
		tvNameAbbr = $(viewContainer, R.id.tv_enterprise_name_addr);
		tvTag = $(viewContainer, R.id.tv_enterprise_theme_tag);
		tvFeatureTag = $(viewContainer, R.id.tv_enterprise_feature_tag);
		tvIndustry = $(viewContainer, R.id.tv_enterprise_industry);
		tvInformation = $(viewContainer, R.id.tv_enterprise_information);
		tvTMT = $(viewContainer, R.id.tv_enterprise_tmt);
		tvBusinessModel = $(viewContainer, R.id.tv_enterprise_business_model);

		tvAnnual = $(viewContainer, R.id.tv_enterprise_finance_year);
		tvEPS = $(viewContainer, R.id.tv_enterprise_eps);
		tvBusinessIncome = $(viewContainer, R.id.tv_enterprise_business_income);
		tvGrowth = $(viewContainer, R.id.tv_enterprise_growth);
		tvProfits = $(viewContainer, R.id.tv_enterprise_profits);
		tvGrowthRate = $(viewContainer, R.id.tv_enterprise_growth_rate);
		tvBuckleProfits = $(viewContainer, R.id.tv_enterprise_buckle_profits);
		tvProfitsPercnet = $(viewContainer,
				R.id.tv_enterprise_buckle_profits_percnet);

		/**
		 * 4. 关注，即时通信部分（btFollow）
		 */
		btFollow = $(viewContainer, R.id.bt_enterprise_info_follow);

	}

	private void initData() {
		// Null details leave the views unchanged. A non-null object is expected to carry a
		// non-null intro, since it is trimmed, and a non-null finance block.
		if (enterpriseDetialsInfo != null) {
			// logo
			imgLogo.setErrorImageResId(R.drawable.sliding_image);
			imgLogo.setDefaultImageResId(R.drawable.sliding_image);
			imgLogo.setImageUrl(enterpriseDetialsInfo.getLogo(),
					RequestManager.getImageLoader());

			// 2. 名称
			tvNameAbbr.setText(enterpriseDetialsInfo.getEnter_abbr());
			tvName.setText(enterpriseDetialsInfo.getEnter_name());

			// 热门特色标签
			tvFeatureTag.setText(enterpriseDetialsInfo.getFeature_tag());
			// 所属行业
			tvIndustry.setText(enterpriseDetialsInfo.getTrade());
			// 企业信息
			tvInformation.setText(enterpriseDetialsInfo.getEnter_intro().trim());
			// 管理团队
			tvTMT.setText(enterpriseDetialsInfo.getExecutive_team());
			// 商业模式
			tvBusinessModel.setText(enterpriseDetialsInfo.getBusiness_model());

			// 3. 商业信息
			FinanceInfo financeInfo = enterpriseDetialsInfo.getFinance();

			// Formats: EPS gets the yuan suffix; income, profits and buckle profits get the
			// unit_million suffix; growth fields get a percent sign, so a growth of 12.5 shows as
			// 12.5%.
			tvAnnual.setText(financeInfo.getAnnual());
			tvEPS.setText(financeInfo.getPer_share_earnings() + yuan);
			tvBusinessIncome.setText(financeInfo.getBusiness_income()
					+ hundred_million);
			tvGrowth.setText(financeInfo.getGrowth() + "%");
			tvProfits.setText(financeInfo.getProfits() + hundred_million);
			tvGrowthRate.setText(financeInfo.getGrowth_rate() + "%");
			tvBuckleProfits.setText(financeInfo.getBuckle_profits()
					+ hundred_million);
			tvProfitsPercnet.setText(financeInfo
					.getBelong_parentcompany_profit() + "%");

			// 4. 关注，即时通信部分
			follow = enterpriseDetialsInfo.getFollowStatus();
			// The label only reflects the follow flag: status 1 shows the followed text, anything
			// else the attention text.
			if (1 == follow) {
				btFollow.setText(getString(R.string.followed));
			} else {
				btFollow.setText(getString(R.string.btn_enterprise_attention));
			}

			// The listeners are replaced on each onEvent and read the current field, so clicks act
			// on the latest details.
			btFollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					follow(enterpriseDetialsInfo);

				}
			});

			// 即使通信
			$(viewContainer, R.id.bt_enterprise_info_chat).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserInfo userInfo = BaseApplication.getInstance().userinfo;
							// With no logged-in user, the login dialog is shown instead of a chat.
							if (userInfo == null) {
								Utils.showLoginDialog(getActivity());
							} else {
								// Chat needs both a RongIM instance and a non-empty enterprise
								// user id; the abbreviation is passed as the chat title.
								if (RongIM.getInstance() != null
										&& !TextUtils
												.isEmpty(enterpriseDetialsInfo
														.getUser_id())) {
									RongIM.getInstance().startPrivateChat(
											getActivity(),
											enterpriseDetialsInfo.getUser_id(),
											enterpriseDetialsInfo
													.getEnter_abbr());
								} else {
									Utils.showToast(getActivity(),
											R.string.rong_cant_chat);
								}

							}

						}
					});

		}
	}

	private void follow(EnterpriseDetialsInfo enterprise) {
		UserInfo userInfo = BaseApplication.getInstance().userinfo;
		if (userInfo == null) {
			Utils.showLoginDialog(getActivity());
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("UserID", userInfo.getUserID());
			// EnterID comes from the passed enterprise, which the click listener takes from the
			// current details.
			params.addBodyParameter("EnterID", enterprise.getId());

			// 1准备关注。0准备取消关注
			if (1 == follow) {
				// The flip happens before sending, so Status carries the requested state. For
				// example, follow 1 sends 0 and, on success, the button shows the attention label.
				follow = 0;
			} else {
				follow = 1;
			}

			params.addBodyParameter("Status", follow + "");
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							progressDialog.dismiss();
							Utils.showToast(getActivity(),
									R.string.repuest_no_network);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							// The dialog is dismissed before parsing, and the label is set from
							// follow, which already holds the requested state.
							JsonResult jr = JSON.parseObject(
									responseInfo.result, JsonResult.class);
							Utils.showToast(getActivity(), jr.getError());

							if (jr.getErrno() == 0) {
								if (1 == follow) {
									btFollow.setText(getString(R.string.followed));
								} else {
									btFollow.setText(getString(R.string.btn_enterprise_attention));
								}

							}

						}
					});
		}

	}
}
