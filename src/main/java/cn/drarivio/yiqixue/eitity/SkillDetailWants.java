/*
 * Empty class with no fields or methods, adding nothing beyond Object.
 */
package cn.drarivio.yiqixue.eitity;

public class SkillDetailWants {
}
