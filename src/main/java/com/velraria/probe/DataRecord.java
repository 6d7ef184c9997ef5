package com.velraria.probe;

/**
 * 上报数据的标记接口
 */
public interface DataRecord {
}
