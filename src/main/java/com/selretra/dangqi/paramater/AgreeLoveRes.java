package com.selretra.dangqi.paramater;

/***
 * 情侣请求相亲  
 * */
public class AgreeLoveRes   extends  AbstractRes {
	
}
