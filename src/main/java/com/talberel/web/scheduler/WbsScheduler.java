/*
 * Runs periodic maintenance jobs under Spring scheduling: closing websocket sessions that have not
 * logged in, trimming system logs, dispatching and expiring play programs, backing up the database
 * and marking users offline. Each job delegates to its services and catches and logs its own
 * exceptions, so a failure is recorded without being thrown out of the scheduled method.
 */
package com.talberel.web.scheduler;

import cn.hutool.core.collection.CollUtil;

import com.talberel.base.service.DbOperate;
import com.talberel.base.service.SysLogService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.RedisUtil;
import com.talberel.base.websoket.WebSocketMsgHandler;
import com.talberel.play.service.PlayProgramService;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * wbs 定时任务
 */
@Component
public class WbsScheduler {

	private static Logger logger = LoggerFactory.getLogger(WbsScheduler.class);

	@Autowired
	private WebSocketMsgHandler webSocketMsgHandler;

	@Autowired
	private SysLogService sysLogService;

	@Autowired
	private PlayProgramService playProgramService;
	
	@Autowired
	private DbOperate dbOperate;

	@Autowired
	private RedisUtil redisUtil;
	
	@Autowired
	private UserService userService;
	
	/**
	 * fixedRate is in milliseconds: 60*1000 = 60000 ms, one run per minute, timed from the start
	 * of each run.
	 */
	@Scheduled(fixedRate = 60*1000)
	private void checkSessionLogin() {
		logger.info("start to run closeUnLoginSession");
		try {
			webSocketMsgHandler.closeUnLoginSession();
		} catch (Exception e) {
			logger.error("checkSessionLogin have one exception", e);
		}
	}

	/**
	 * 删除定时任务
	 */
	@Scheduled(cron = "0 0 1 * * ?")
	private void deleteSysLog() {
		// Cron 0 0 1 * * ? fires daily at 01:00:00; checkSysLogMax is scheduled for the same time.
		logger.info("start to run delete syslog");
		try {
			sysLogService.deleteSyslog();
		} catch (Exception e) {
			logger.error("deleteSysLog have one exception", e);
		}
	}

	/**
	 * 删除定时任务
	 */
	@Scheduled(cron = "0 0 1 * * ?")
	private void checkSysLogMax() {
		logger.info("start to run delete Exceedsyslog");
		try {
			sysLogService.checkSysLogMax();
		} catch (Exception e) {
			logger.error("deleteExceedSysLog have one exception", e);
		}
	}

	/**
	 * 即时任务、排期任务下发
	 */
	@Scheduled(fixedRate = 1000 * 60 * 10,initialDelay = 60)
	private void dispatchPlayDownSend() {
		// initialDelay is in milliseconds, so the first dispatch starts 60 ms after startup, then
		// every 1000*60*10 = 600000 ms, which is ten minutes.
		logger.info("start to run dispatchPlaySend");
		try {
			playProgramService.dispatchPlayDownSend();
		} catch (Exception e) {
			logger.error("dispatchPlaySend have one exception", e);
		}
		logger.info("end to run dispatchPlaySend");
	}

	/**
	 * 检测即时任务过期
	 */
	@Scheduled(fixedRate = 1000 * 60 * 2,initialDelay = 1000 * 60 * 2)
	public void handlerPlayProgramExpire() {
		// First check two minutes after startup, then every two minutes (120000 ms).
		logger.info("start to run playPlan expire check");
		try {
			playProgramService.handlerPlayProgramExpire();
		} catch (Exception e) {
			logger.error("handlerPlayProgramExpire have one exception", e);
		}
		logger.info("end to run playPlan expire check");
	}

	/**
	 * 数据库定时备份
	 */
	@Scheduled(cron = "0 0 2 * * ?")
	private void dbBackUp() {
		logger.info("start to run dbBackUp");
		try {
			// Fixed name of the database passed to the backup, which runs daily at 02:00:00.
			String dataBaseName = "mps";
			dbOperate.dbBackUp(dataBaseName);
		} catch (Exception e) {
			logger.error("dbBackUp have one exception", e);
		}
	}
	
	/**
	 * 判断用户不存在缓存体时，更新数据库里状态 每10分钟
	 */
	@Scheduled(fixedRate = 1000 * 60 * 10)
	private void updateUserOffline() {
		logger.info("start to run updateUserOffline,if user hasnot cache ");
		try {
			List<String> userNames = redisUtil.multiGetKeys("userName","sims:user_session:*:*");
			//不为empty,去重处理
			if(CollUtil.isNotEmpty(userNames)) {
				// Duplicates are removed before the update: ["a","a","b"] becomes ["a","b"],
				// keeping the order of first occurrence.
				List<String> collect = userNames.stream().distinct().collect(Collectors.toList());
				userService.updateUserOfflineStat(collect);
			}
		} catch (Exception e) {
			logger.error("updateUserOffline have one exception", e);
		}
		logger.info("end to run updateUserOffline");
	}

}
