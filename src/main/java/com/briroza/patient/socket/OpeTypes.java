/*
 * Names the socket operation steps as strings, from Connect and Login through Send and Arrived to
 * DisConnect.
 */
package com.briroza.patient.socket;

public class OpeTypes extends Thread{
	public static String Connect = "Connect";// 1. 连接
	public static String Login = "Login";// 2. 登陆
	public static String Logout = "Logout";// 3. 退出
	public static String Send = "Send";// 4. 发送消息
	public static String Arrived = "Arrived";// 5. 消息抵达
	public static String DisConnect = "DisConnect";// 6. 连接断开
}
