package com.calnoto.utv.bean;

/**
 * 学校
 */
public class University {
}
