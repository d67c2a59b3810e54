package com.selretra.dangqi.paramater;

/**
 * 初始化用户
 * 
 */
public class InitUserRes extends AbstractRes {
 
}
