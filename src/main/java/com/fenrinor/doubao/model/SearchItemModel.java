package com.fenrinor.doubao.model;

public class SearchItemModel {
//	{
//		"id": "61",
//			"title": "2014083019023695",
//			"img_path": "/Uploads/CookBook/2014083019021729.jpg",
//			"praise": "0",
//			"content": "11111",
//			"status": "1",
//			"delete": "0"
//	}
}
