/*
 * Extends Spring's placeholder configurer to decrypt three sensitive properties before
 * placeholders are resolved. Each listed key that is present and non-empty is decrypted with
 * EncryptionUtil. The plain value replaces the encrypted one in the loaded properties. The same
 * values go into a property source placed first in the servlet environment, so lookups there also
 * see decrypted text.
 */
package com.talberel.web.conf;

import com.talberel.wbs.utils.EncryptionUtil;
import com.talberel.wbs.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.web.context.support.StandardServletEnvironment;

/**
 * @description: PropertyPlaceholderConfigurerExt
 **/

public class PropertyPlaceholderConfigurerExt extends PropertyPlaceholderConfigurer {

    /**
     * Keys whose configured values are expected to be encrypted; other properties pass through
     * unchanged.
     */
    private static List<String> encryptKeyList;

    static {
        encryptKeyList = new ArrayList<>();
        //数据库密码
        encryptKeyList.add("jdbc.wbsdb.password");
        //redis密码
        encryptKeyList.add("spring.redis.password");
        //默认用户密码
        encryptKeyList.add("user.default.login.pass");
    }


    @Override
    protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props)
            throws BeansException {

        Log.stacktraceLog.info("1、开始加载配置数据");

        Log.stacktraceLog.info("2、加密属性:[{}]", encryptKeyList);

        Properties extpros = new Properties();

        for (String key : encryptKeyList) {
            // A missing key is logged. An empty value is skipped. A decryption failure is logged
            // and leaves the encrypted text in place.
            if (props.containsKey(key)) {
                try {
                    String encryValue = props.getProperty(key);
                    if (StringUtils.isNotEmpty(encryValue)) {
                        String value = EncryptionUtil.decrypt(encryValue);
                        extpros.setProperty(key, value);
                        // props must be updated before super.processProperties, so ${...}
                        // placeholders resolve to the decrypted value.
                        props.setProperty(key, value);
                    }
                } catch (Exception e) {
                    Log.stacktraceLog.error("key:[{}]解密异常", key, e);
                }
            } else {
                Log.stacktraceLog.error("key:[{}]不存在", key);
            }
        }

        super.processProperties(beanFactory, props);

        //解密后的属性放到最前面，覆盖掉从配置文件中加载的加密属性
        MutablePropertySources propertySources = beanFactory.getBean(StandardServletEnvironment.class).getPropertySources();
        PropertiesPropertySource propertySource = new PropertiesPropertySource("programer_pros", extpros);

        // addFirst gives these values precedence over every source already registered, including
        // the file that held the encrypted values.
        propertySources.addFirst(propertySource);

        Log.stacktraceLog.info("3、配置数据加载完成");

    }
}
