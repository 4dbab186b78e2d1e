/*
 * Five public int fields with no checks; a field left unset stays 0.
 */
package com.fenvalio.android.guide;

/**
 * 离线地图单元：离线包中一个级别的瓦片行列范围及其索引位置。
 */
public class OfflineMapUnit {
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int indexOffset;
}
