/*
 * Named entry with an id that nests its own ShiModel list, giving two levels.
 */
package com.fenrinor.doubao.model;

import java.util.List;

public class ShenModel {
	public String name;
	public int id;
	public List<ShiModel>mlist;
}
