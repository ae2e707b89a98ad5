package com.obrazo.sdk.networking.beans.response;

public class Server {

	public String url;
}
