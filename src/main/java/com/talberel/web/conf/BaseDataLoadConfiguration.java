/*
 * Runs once at startup as a Spring Boot CommandLineRunner with order 2, so it follows the order-1
 * runner that clears Redis keys. It loads base codes, then the latest app version info, through
 * their services. It then runs the material-delete schedule one time by its code.
 */
package com.talberel.web.conf;

import com.talberel.base.service.BaseCodeService;
import com.talberel.base.service.ScheduleService;
import com.talberel.device.service.VersionService;
import com.talberel.wbs.enumConstant.EnumScheduleCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * @Description:基础数据加载
 **/
@Component
@Order(value = 2)
public class BaseDataLoadConfiguration implements CommandLineRunner {

    private Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private BaseCodeService baseCodeService;
    @Autowired
    private VersionService versionService;
    @Autowired
    private ScheduleService scheduleService;

    @Override
    public void run(String... args) throws Exception {
        LOG.info("系统初始化，加载基础数据开始！");
        // Base codes load before version info. If either call throws, run stops there and the
        // schedule below never fires.
        baseCodeService.loadBaseCode();
        versionService.loadLatestAppVersionInfo();
        LOG.info("系统初始化，加载基础数据结束！");
        //启动后执行一次物料删除定时任务
        scheduleService.executeSchedule(EnumScheduleCode.MATERIAL_DELETE_SCHEDULE.getCode());
    }

}
