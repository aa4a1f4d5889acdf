/*
 * Holds a major.minor.build version. versionLargerThan compares major, then minor, then build, and
 * is true only when strictly larger; for example 1.2.0 beats 1.1.9, and equal versions give false.
 */
package com.fenrinor.doubao.util;

/**
 * 版本号 主版本.次版本.编译号
 */
public class UpdateProfile {
	public int mVerMajor;
	public int mVerMinor;
	public int mVerBuild;

	public boolean versionLargerThan(UpdateProfile other) {
		if (mVerMajor != other.mVerMajor) {
			return mVerMajor > other.mVerMajor;
		}
		if (mVerMinor != other.mVerMinor) {
			return mVerMinor > other.mVerMinor;
		}
		return mVerBuild > other.mVerBuild;
	}
}
