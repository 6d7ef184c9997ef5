package com.velraria.probe;

/**
 * 传感器数据接口
 * 
 */
public interface SensorData extends DataRecord {
	/**
	 * 获取传感器类型
	 */
	public int getSensorType();

	/**
	 * 获取传感器描述信息
	 */
	public String getSensorName();

}
