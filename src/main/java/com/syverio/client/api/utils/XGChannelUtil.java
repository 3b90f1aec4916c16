/*
 * Splits the XgChannelId and XgPlanId values read from XGInfo into a login ID and a list of pay
 * IDs, both written as login;pay1,pay2. Every call reads the value again and builds new lists, so
 * nothing is cached here. getPayPlanIdByChannelId pairs the two settings by position, so the pay
 * channel list and the pay plan list must be written in the same order.
 */
package com.syverio.client.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XGChannelUtil {
	private static final String XG_CHANNEL_ID = "XgChannelId";
	private static final String SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR = ";";
	private static final String SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR = ",";

	private static final String XG_PLAN_ID = "XgPlanId";

	/**
	 * 获取XG包中配置的渠道ID字符串
	 */
	public static String getPackageChannelIds() {
		return XGInfo.getValue(XG_CHANNEL_ID);
	}

	/**
	 * 获取XG包配置的第一个渠道ID，格式：login_channel_id;pay_channel_id1,pay_channel_id2
	 */
	public static String getLoginChannelId() {
		String channelId = XGInfo.getValue(XG_CHANNEL_ID);
		if (channelId == null) {
			return null;
		} else {
			// With no ';' the whole value is the login ID; otherwise part 0 is, so "10;20,30"
			// gives "10". Parts after the second are ignored.
			String[] loginAndPayChannels = channelId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);

			if (loginAndPayChannels == null || loginAndPayChannels.length < 2) {
				return channelId;
			} else {
				return loginAndPayChannels[0];
			}
		}
	}

	/**
	 * 获取支付渠道ID数组
	 */
	public static List<String> getPayChannelIds() {
		List<String> ids = new ArrayList<String>();
		String channelId = XGInfo.getValue(XG_CHANNEL_ID);
		if (channelId != null) {
			// Without a second part the whole value is the only pay ID: "10;20,30" gives
			// ["20","30"] and "10" gives ["10"].
			String[] loginAndPayChannels = channelId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);

			if (loginAndPayChannels == null || loginAndPayChannels.length < 2) {
				ids.add(channelId);
			} else {
				ids.addAll(Arrays.asList(loginAndPayChannels[1].split(SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR)));
			}
		}
		return ids;
	}

	/**
	 * 获取所有渠道ID数组，PS：第一个渠道 + 后面所有支付渠道号
	 */
	public static List<String> getChannelIds() {
		List<String> ids = new ArrayList<String>();
		ids.addAll(getPayChannelIds());
		String loginChannelId = getLoginChannelId();
		// The login ID is put first only when it is not already a pay ID. "10;20,30" gives
		// ["10","20","30"], and "10" alone gives ["10"]. With no XgChannelId the list is empty.
		if (loginChannelId != null && !ids.contains(loginChannelId)) {
			ids.add(0, loginChannelId);
		}
		return ids;
	}

	/**
	 * 获取配置中登录使用的planid
	 */
	public static String getLoginPlanId() {
		String planId = XGInfo.getValue(XG_PLAN_ID);
		String[] loginPlanIdAndPayPlanIds = planId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);

		if (loginPlanIdAndPayPlanIds == null || loginPlanIdAndPayPlanIds.length < 2) {
			return planId;
		} else {
			return loginPlanIdAndPayPlanIds[0];
		}
	}

	/**
	 * 获取所有的支付使用的planid
	 */
	public static List<String> getPayPlanIds() {
		List<String> ids = new ArrayList<String>();
		String planId = XGInfo.getValue(XG_PLAN_ID);
		String[] loginPlanIdAndPayPlanIds = planId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);

		if (loginPlanIdAndPayPlanIds == null || loginPlanIdAndPayPlanIds.length < 2) {
			ids.add(planId);
		} else {
			ids.addAll(Arrays.asList(loginPlanIdAndPayPlanIds[1].split(SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR)));
		}
		return ids;
	}

	/**
	 * 获取所有的planid，PS：登录planid + 后面所有支付planid
	 */
	public static List<String> getPlanIds() {
		List<String> ids = new ArrayList<String>();
		ids.addAll(getPayPlanIds());
		String loginPlanId = getLoginPlanId();
		// As in getChannelIds, "1;2,3" gives ["1","2","3"], and a login plan ID that is also a pay
		// plan ID is not added a second time.
		if (!ids.contains(loginPlanId)) {
			ids.add(0, loginPlanId);
		}
		return ids;
	}

	/**
	 * 根据渠道id获取支付使用的planid
	 */
	public static String getPayPlanIdByChannelId(String channelId) {
		// The channel's index among the pay channel IDs picks the plan at the same index: channels
		// "10;20,30" with plans "1;2,3" map channel "30" to plan "3".
		return getPayPlanIds().get(getPayChannelIds().indexOf(channelId));
	}

	public static boolean isLoginChannel(String channelId) {
		// Checking channelId for null first keeps a null argument from matching an unset login ID.
		return channelId != null && channelId.equals(getLoginChannelId());
	}

	public static boolean isPayChannel(String channelId) {
		// The list is empty when XgChannelId is unset, so every ID then counts as not a pay
		// channel.
		return getPayChannelIds().contains(channelId);
	}

}
