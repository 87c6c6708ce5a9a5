/*
 * Writes one or more SysLog records after a method annotated with @OperateLog returns normally.
 * The details come from request attributes: operateObjName, operateName and, for versions other
 * than 1.0, operateData. Without operateObjName nothing is written. saveSysLog resolves the texts
 * and splits the detail on colons, then handleSingleLog or handleBatchLog fills in the model,
 * event, current user, department and client IP and saves each record. Every failure is caught and
 * logged, so logging never changes the outcome of the annotated call.
 */
package com.talberel.web.aop;

import cn.hutool.core.util.StrUtil;

import com.talberel.base.entity.SysLog;
import com.talberel.base.entity.User;
import com.talberel.base.service.I18NService;
import com.talberel.base.service.SysLogService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.annotation.OperateLog;
import com.talberel.web.constants.SysContext;

import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 系统日志切面
 * <p>
 * 主要针对配置@OperateLog的方法生成日志
 */
@Aspect
@Component
public class SysLogAspect {
	public static Logger logger = LoggerFactory.getLogger(SysLogAspect.class);

	@Autowired
	private SysLogService sysLogService;
	@Autowired
	private UserService userService;
	@Autowired
	private I18NService i18NService;
	@Autowired
	private UserSessionUtils userSessionUtils;



	@Pointcut("@annotation(com.talberel.web.annotation.OperateLog)")// 所有带OperateLog注解的方法
	public void logPointCut() {
	}

	// 声明AfterReturning
	@AfterReturning("logPointCut()")
	public void saveSysLog(JoinPoint joinPoint) {
		try {
			HttpServletRequest request = SysContext.getRequest();

			MethodSignature signature = (MethodSignature) joinPoint.getSignature();
			Method method = signature.getMethod(); // 获取被拦截的方法

			OperateLog myLog = method.getAnnotation(OperateLog.class); // 获取方法的注解

			if (myLog == null) {
				return;
			}

			Object detailObj = request.getAttribute("operateObjName");
			String operateName = (String) request.getAttribute("operateName");// 操作名称
			logger.info("saveSysLog method's detailObj:" + detailObj);

			// For version 1.0 the attributes are used as literal text; any other version treats
			// operateObjName and operateName as message keys and appends operateData after a
			// colon, so data such as "a,b" turns the log into a batch of two.
			if (detailObj != null) {

				// 国际化处理
				if (!"1.0".equalsIgnoreCase(myLog.version())) {
					detailObj = i18NService.getMessage(detailObj.toString());
					operateName = i18NService.getMessage(operateName);

					// 增加描述信息
					String data = (String) request.getAttribute("operateData");
					if (StrUtil.isNotEmpty(data)) {
						detailObj = detailObj.toString() + ":" + data;
					}
				}
				// 按冒号分割：单段为单一日志；多段时第二段按逗号拆分为批量日志
				String[] detailParts = detailObj.toString().split(":");

				// Example: "role:3,5" splits into ["role","3,5"] and gives two records, one per
				// id, while a plain "role" gives one record; a translated text that contains a
				// colon splits the same way.
				if (detailParts.length == 1) {// 单一日志
					handleSingleLog(request, myLog, operateName, detailParts[0]);
					return;
				} else {// 批量日志
					handleBatchLog(request, myLog, operateName, detailParts);
					return;
				}

			}

		} catch (Exception e) {
			logger.error("saveSysLog have one exception", e);
		}

	}

	/**
	 * 批量日志
	 * 
	 * @param request
	 * @param myLog
	 * @param operateName
	 * @param detailParts
	 */
	private void handleBatchLog(HttpServletRequest request, OperateLog myLog, String operateName, String[] detailParts) {
		try {
			// 主参数
			String mainParams = i18NService.getMessage("main.params");
			// Only the second part is split on commas; the first part is repeated in every record
			// as the main parameter name.
			String[] detailArray = detailParts[1].split(",");
			for (String detail : detailArray) {
				SysLog sysLog = new SysLog();

				String model = myLog.model();// model --模块名称
				if (StringUtils.isNotEmpty(model)) {
					model = i18NService.getMessage(model);
					sysLog.setModel(model);
				}

				// Content reads "<model> <operateName> 【<main.params text>:<part 0>:<detail>】";
				// with the empty default model it starts with a space.
				String detailStr = operateName + " 【" + mainParams + ":" + detailParts[0] + ":" + detail + "】";
				sysLog.setContent(model + " " + detailStr);
				// Removing the attributes lets a later advised call in the same request start
				// without stale details; doing this inside the loop only repeats a removal of an
				// attribute that is already gone.
				request.removeAttribute("operateObjName");// 清除
				// 国际化处理
				if (!"1.0".equalsIgnoreCase(myLog.version())) {
					// 描述
					request.removeAttribute("operateData");
				}

				String event = myLog.event();// event --事件
				if (StringUtils.isNotEmpty(event)) {
					event = i18NService.getMessage(event);
					sysLog.setEvent(event);
				}
				sysLog.setCreateDate(new Date());

				// 获取操作人信息
				User currUser = userSessionUtils.getCurrUser();
				// If there is no current user, an exception is logged and no entry is saved. In a
				// batch, this stops the remaining entries as well.
				sysLog.setUserId((long) currUser.getUserId()); // 管理员ID
				sysLog.setUserName(currUser.getUserName()); // 用户名字

				// 获取部门信息
				String departmentCode = currUser.getDepartmentCode();
				// Department codes are cut to their first six characters, e.g. "12345678" becomes
				// "123456"; hutool's StrUtil.length returns 0 for null, so a null code is stored
				// as null.
				departmentCode = StrUtil.length(departmentCode) > 6 ? departmentCode.substring(0, 6) : departmentCode;
				sysLog.setDepartmentCode(departmentCode);

				// IP
				String ip = IPUtils.getRemoteIpAddr(request);
				// getRemoteAddr is only logged next to the IPUtils result for comparison; the
				// IPUtils value is the one stored.
				String ip2 = request.getRemoteAddr();
				logger.info("handleBatchLog remoteIP:" + ip + "  ip2:" + ip2);
				sysLog.setLoginIp(ip);

				sysLogService.saveLog(sysLog);
			}
		} catch (Exception e) {
			// Any exception ends the loop, so later details get no record, and it is logged here
			// instead of reaching saveSysLog.
			logger.error("handleBatchLog have one exception", e);
		}
	}

	/**
	 * 单一日志
	 * 
	 * @param request
	 * @param myLog
	 * @param operateName
	 * @param detail
	 */
	private void handleSingleLog(HttpServletRequest request, OperateLog myLog, String operateName, String detail) {
		// Fills the same fields as one batch iteration, with content "<model> <operateName>
		// 【<main.params text>:<detail>】".
		try {
			SysLog sysLog = new SysLog();
			String model = myLog.model();// model --模块名称
			if (StringUtils.isNotEmpty(model)) {
				model = i18NService.getMessage(model);
				sysLog.setModel(model);
			}

			// 主参数
			String mainParams = i18NService.getMessage("main.params");
			String detailStr = operateName + " 【" + mainParams + ":" + detail + "】";
			sysLog.setContent(model + " " + detailStr);
			request.removeAttribute("operateObjName");// 清除
			// 国际化处理
			if (!"1.0".equalsIgnoreCase(myLog.version())) {
				request.removeAttribute("operateData");// 描述
			}

			String event = myLog.event();// event --事件
			if (StringUtils.isNotEmpty(event)) {
				event = i18NService.getMessage(event);
				sysLog.setEvent(event);
			}
			sysLog.setCreateDate(new Date());

			// 获取操作人信息
			User currUser = userSessionUtils.getCurrUser();
			// A missing current user throws here and is logged by the catch below, so no record is
			// saved.
			sysLog.setUserId((long) currUser.getUserId()); // 管理员ID
			sysLog.setUserName(currUser.getUserName()); // 用户名字

			// 获取部门信息
			String departmentCode = currUser.getDepartmentCode();
			departmentCode = StrUtil.length(departmentCode) > 6 ? departmentCode.substring(0, 6) : departmentCode;
			sysLog.setDepartmentCode(departmentCode);

			// IP
			String ip = IPUtils.getRemoteIpAddr(request);
			String ip2 = request.getRemoteAddr();
			logger.info("handleSingleLog remoteIP:" + ip + "  ip2:" + ip2);
			sysLog.setLoginIp(ip);

			sysLogService.saveLog(sysLog);
		} catch (Exception e) {
			logger.error("handleSingleLog have one exception", e);
		}
	}



}
