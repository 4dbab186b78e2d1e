package com.unicom.common.difine.var;

/**
 * 申请设点模块，常量类
 */
public class VarSqsdTabParams {
	
	//待上报设备数量
	private static final String VAR_SQSDWDSB = "sqsdWysb";
	//已采集数量
	private static final String VAR_SQSDYIBJ = "sqsdYibj";
	//已上交数量
	private static final String VAR_SQSDYUSL = "sqsdYusl";
	//已审核数量
	private static final String VAR_SQSDYISL = "sqsdYisl";
}
