/*
 * Receives a POI search's points, its per-province summaries, the keyword searched and a result
 * type.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * POI搜索结果回调接口。
 */
public interface OnGetPoiResultListener {
	public void OnGetPoiResult(ArrayList<PoiInfo> poiList, ArrayList<PoiSearch.ProvinceInfo> summaryList,
			String keyword, int resultType);
}
