package com.dornedor.aroundcar.model;

/**
 * 切换到首页的事件
 */
public class Switch2IndexEvent {

}
