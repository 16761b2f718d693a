package com.welsalio.task;

/**
 * 検索プロバイダ
 * 
 * 
 */
public enum SearchProvider {
	/** 検索プロバイダ（Google） */
	GOOGLE,
	/** 検索プロバイダ（Foursquare） */
	FOURSQUARE,
	/** 検索プロバイダ（Yahoo） */
	YAHOO
}
