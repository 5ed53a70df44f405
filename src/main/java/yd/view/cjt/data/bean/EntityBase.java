/*
 * Supplies the int id field that entities such as User inherit.
 */
package yd.view.cjt.data.bean;

/**
 * 数据库实体的公共主键
 */
public class EntityBase {
	private int id;
}
