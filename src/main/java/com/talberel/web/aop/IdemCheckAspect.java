/*
 * Rejects a repeated call to a controller method marked with @IdemCheck before the method runs. A
 * key is built from the method name, the caller IP and the call's parameters, then hashed with
 * SHA-256 and stored in Redis only if it is absent. If the key is already present, the advice
 * throws a BusinessRuntimeException with code 3000100, so the controller method is never entered.
 * The parameters come from the annotation's SpEL expressions, or when there are none, from the
 * request parameters or the method arguments.
 */
package com.talberel.web.aop;

import com.alibaba.fastjson.JSON;
import com.talberel.base.service.I18NService;
import com.talberel.base.util.RedisUtil;
import com.talberel.wbs.exception.BusinessRuntimeException;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.annotation.IdemCheck;
import com.talberel.web.constants.SysContext;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.MapUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/*
 * 幂等校验的切面方法
 */

@Aspect
@Component
public class IdemCheckAspect {

	@Autowired
	private RedisUtil redisUtil;

	@Autowired
	private I18NService i18NService;

	// 所有controller下的public方法
	@Pointcut(" execution( public * com.talberel.web.controller.*Controller.*(..))")
	public void pointCut() {
	}

	// 声明Before
	@Before("pointCut()")
	public void idemCheck(JoinPoint joinPoint) throws Exception {
		MethodSignature signature = (MethodSignature) joinPoint.getSignature();
		Method method = signature.getMethod(); // 获取被拦截的方法

		// 取得方法的注解
		IdemCheck idemCheck = method.getAnnotation(IdemCheck.class);
		if (idemCheck != null) {
			HttpServletRequest request = SysContext.getRequest();
			String ipAddress = IPUtils.getRemoteIpAddr(request);
			/* 表达式 */
			String[] paramExpressionArray = idemCheck.paramExpression();
			// With expressions, only the values they select go into the key, so two calls that
			// differ only in other arguments still count as repeats.
			if (paramExpressionArray != null && paramExpressionArray.length > 0) {

				SpelExpressionParser parser = new SpelExpressionParser();
				MethodBasedEvaluationContext ctx = new MethodBasedEvaluationContext(joinPoint.getTarget(),
						method, joinPoint.getArgs(), new DefaultParameterNameDiscoverer());
				// The TreeMap orders entries by key, so the JSON does not depend on the order of
				// the expressions: {"#bo&m1","#id"} with m1 = "x" and id = 7 gives
				// {"#id":7,"m1":"x"}.
				Map<String, Object> paramMap = Maps.newTreeMap();// 放入TreeMap排序后，对比参数的唯一性
				// 遍历
				for (String strParam : paramExpressionArray) {

					// 表达式&属性名，如 #obj&m1：第一段为表达式，其后为要取的对象属性
					String[] expressionParts = strParam.split("&");
					String expressionString = expressionParts[0];

					Expression exp = parser.parseExpression(expressionString);// eg : #bo.m1

					// 取值及其Class类型
					Object expValue = exp.getValue(ctx);
					Class<?> expValueClz = exp.getValueType(ctx);

					// Each name after the first & is looked up with getDeclaredField on the type
					// SpEL reports for the value, so only fields declared on that class itself are
					// found, and a missing name throws NoSuchFieldException out of the advice; the
					// field name, not the expression, becomes the map key.
					if (expressionParts.length > 1) {
						for (int i = 1; i < expressionParts.length; i++) {
							if (expValueClz != null) {
								Field field = expValueClz.getDeclaredField(expressionParts[i]);
								field.setAccessible(true);// 允许读取非public修饰的属性（私有属性）
								Object fieldObj = field.get(expValue);
								paramMap.put(expressionParts[i], fieldObj);
							}
						}
					} else {
						paramMap.put(expressionString, expValue);
					}
				}
				// 方法名_IP地址_请求参数;
				String methodKey = String.join("_", method.getName(), ipAddress, JSON.toJSONString(paramMap));
				String methodKeySha256 = DigestUtils.sha256Hex(methodKey);
				// setIfAbsent is the atomic check: false means the same key is still stored from
				// an earlier call, so this call is rejected, and 5L is the key's lifetime.
				if (!redisUtil.setIfAbsent(methodKeySha256, methodKeySha256, 5L)) {
					throw new BusinessRuntimeException(3000100,
							i18NService.getMessage("idem.check.failure"));
				}

			}/* 无表达式。对比请求参数内容 */else {

				String requestParam = null;
				// Without expressions, form or query parameters are used first; only when there
				// are none, as with a JSON body, are all method arguments serialized as a JSON
				// array.
				if (MapUtils.isNotEmpty(request.getParameterMap())) {
					requestParam = JSON.toJSONString(request.getParameterMap());
				} else {
					Object[] paramObj = joinPoint.getArgs();// 方法参数
					requestParam = JSON.toJSONString(paramObj);
				}
				// 方法名_IP地址_请求参数;
				String methodKey = String.join("_", method.getName(), ipAddress, requestParam);
				String methodKeySha256 = DigestUtils.sha256Hex(methodKey);
				if (!redisUtil.setIfAbsent(methodKeySha256, methodKeySha256, 5L)) { // 5秒的有效期
					throw new BusinessRuntimeException(3000100,
							i18NService.getMessage("idem.check.failure"));
				}

			}

		}

	}

}
