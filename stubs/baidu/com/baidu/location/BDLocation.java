package com.baidu.location;

/**
 * Stand-in for the location device SDK's position record; the app names the type and calls no
 * member of it.
 */
public class BDLocation {
}
