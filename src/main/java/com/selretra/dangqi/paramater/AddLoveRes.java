package com.selretra.dangqi.paramater;

/**
 * 创建情侣
 * 
 */
public class AddLoveRes extends AbstractRes {
}
