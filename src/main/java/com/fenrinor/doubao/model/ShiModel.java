/*
 * Holds an integer id and a name, both private to this class.
 */
package com.fenrinor.doubao.model;

public class ShiModel {
	private int id;
	private String name;
//	省市县三级嵌套 另一个键值list
}
