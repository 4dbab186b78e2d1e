/*
 * Stand-in for libMapEngine, the map library's native vector map renderer
 * (com.fenvalio.maps.AndroidJni). The renderer can't be had; this plain stand-in keeps what
 * the Java side sets (centre, scale, rotation, size, labels) and gives it back, converts
 * between screen and map points by the Web Mercator maths of the raster map (256-pixel
 * tiles, Java level = scale + 1, centre of the view at the map centre, rotation not applied),
 * and draws nothing: the bitmap stays as the Java side made it.
 * Built by the Maven build with gcc into target/native/libMapEngine.so.
 */
#include <jni.h>
#include <math.h>

static float centerLon, centerLat, rotation, screenScale;
static int mapScale, width, height;
static jboolean showLabel = JNI_TRUE;

#define JNIFN(type, name) JNIEXPORT type JNICALL Java_com_fenvalio_maps_AndroidJni_##name

static double worldSize(void) { return 256.0 * pow(2.0, mapScale + 1); }
static double toX(double lon) { return (lon + 180.0) / 360.0 * worldSize(); }
static double toY(double lat) {
	double s = sin(lat * M_PI / 180.0);
	if (s > 0.9999) s = 0.9999;
	if (s < -0.9999) s = -0.9999;
	return (0.5 - log((1.0 + s) / (1.0 - s)) / (4.0 * M_PI)) * worldSize();
}
static double toLon(double x) { return x / worldSize() * 360.0 - 180.0; }
static double toLat(double y) {
	return atan(sinh(M_PI * (1.0 - 2.0 * y / worldSize()))) * 180.0 / M_PI;
}
static void screenToMap(int x, int y, float *lon, float *lat) {
	*lon = (float) toLon(toX(centerLon) + x - width / 2);
	*lat = (float) toLat(toY(centerLat) + y - height / 2);
}

JNIFN(jint, initcallback)(JNIEnv *env, jclass c, jobject cb, jobject bitmap) { return 0; }
JNIFN(jint, InitMapEngine)(JNIEnv *env, jclass c, jstring data, jstring map, jstring offline, jint w, jint h) {
	width = w;
	height = h;
	return 0;
}
JNIFN(jint, DrawMap)(JNIEnv *env, jclass c) { return 0; }
JNIFN(jint, SetMapCenter)(JNIEnv *env, jclass c, jfloat lon, jfloat lat) {
	centerLon = lon;
	centerLat = lat;
	return 0;
}
JNIFN(void, GetMapCenter)(JNIEnv *env, jclass c, jfloatArray out) {
	jfloat v[2] = { centerLon, centerLat };
	(*env)->SetFloatArrayRegion(env, out, 0, 2, v);
}
JNIFN(jint, MoveMap)(JNIEnv *env, jclass c, jint x, jint y) {
	screenToMap(x, y, &centerLon, &centerLat);
	return 0;
}
JNIFN(jint, SetMapScale)(JNIEnv *env, jclass c, jint scale) {
	mapScale = scale;
	return 0;
}
JNIFN(jint, GetMapScale)(JNIEnv *env, jclass c) { return mapScale; }
JNIFN(jint, SetMapRotate)(JNIEnv *env, jclass c, jfloat angle) {
	rotation = angle;
	return 0;
}
JNIFN(jint, GetMapRotate)(JNIEnv *env, jclass c) { return (jint) rotation; }
JNIFN(void, SetShowLable)(JNIEnv *env, jclass c, jboolean show) { showLabel = show; }
JNIFN(jboolean, GetShowLable)(JNIEnv *env, jclass c) { return showLabel; }
JNIFN(jint, CombineDownloadData)(JNIEnv *env, jclass c, jint tile, jbyteArray data) { return 0; }
JNIFN(void, OnSizeChange)(JNIEnv *env, jclass c, jint w, jint h, jobject bitmap) {
	width = w;
	height = h;
}
JNIFN(void, UnInitMapEngine)(JNIEnv *env, jclass c) {}
JNIFN(void, SetOfflineMap)(JNIEnv *env, jclass c, jobjectArray names) {}
JNIFN(void, TestMapHeader)(JNIEnv *env, jclass c) {}
JNIFN(void, MapToScreen)(JNIEnv *env, jclass c, jfloatArray in, jintArray out) {
	jfloat p[2];
	jint s[2];
	(*env)->GetFloatArrayRegion(env, in, 0, 2, p);
	s[0] = (jint) lround(toX(p[0]) - toX(centerLon) + width / 2);
	s[1] = (jint) lround(toY(p[1]) - toY(centerLat) + height / 2);
	(*env)->SetIntArrayRegion(env, out, 0, 2, s);
}
JNIFN(void, ScreenToMap)(JNIEnv *env, jclass c, jintArray in, jfloatArray out) {
	jint s[2];
	jfloat p[2];
	(*env)->GetIntArrayRegion(env, in, 0, 2, s);
	screenToMap(s[0], s[1], &p[0], &p[1]);
	(*env)->SetFloatArrayRegion(env, out, 0, 2, p);
}
JNIFN(void, SetScreenScale)(JNIEnv *env, jclass c, jfloat scale) { screenScale = scale; }
JNIFN(jint, SetPoiIconSize)(JNIEnv *env, jclass c, jint size) { return 0; }
