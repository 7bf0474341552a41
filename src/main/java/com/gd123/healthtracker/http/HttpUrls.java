package com.gd123.healthtracker.http;

public class HttpUrls {
	//基本url
	public static final String BASE_TEST_URL ="http://test-server.example/mcs/";
	/**
	 * Base addresses for the test and production servers. Registration posts to the test server,
	 * and two weather services supply forecasts.
	 */
	public static final String BASE_URL ="http://www.vendor.example/mcs/";
	
	//测试服务器
	public static final String URL_REGISTER = "http://test-server.example/mcs/users";

	// 获取天气的url  聚合数据的
	public static final String WEATHER_URL = "http://op.juhe.cn/onebox/weather/query?cityname=%E6%B8%A9%E5%B7%9E&key=YOUR_JUHE_API_KEY";
	// 获取天气的url 国外的
	public static final String WEATHER_URL_EN = "http://api.openweathermap.org/data/2.5/weather";
}
