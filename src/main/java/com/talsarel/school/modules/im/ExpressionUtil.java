package com.talsarel.school.modules.im;

/**
 * ExpressionHelper 的旧名字(CommentAdapter2 还在用): ExpressionUtil.getInstace() 就是 ExpressionHelper.getInstace()。
 */
public class ExpressionUtil extends ExpressionHelper {
}
