package com.quasanix.network.response;

/**
 * Why a friend (userId) recommends a market user: the same row as MarketBean (text, photos,
 * createTime).
 */
public class RecommendBean extends MarketBean {
	private static final long serialVersionUID = 1L;
}
