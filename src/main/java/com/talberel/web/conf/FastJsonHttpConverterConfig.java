/*
 * Registers a FastJson converter for HTTP message bodies, limited to the JSON UTF-8 media type.
 * The serializer features turn null lists, strings and Booleans into [], "" and false, and keep
 * null-valued fields. Output is pretty-printed, dates are written as formatted text, and
 * circular-reference detection is off.
 */
package com.talberel.web.conf;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;

/**
 * @description: FastJsonHttpConverterConfig
 **/

@Configuration
public class FastJsonHttpConverterConfig {

    /**
     * fastjson转换
     */
    @Bean
    public HttpMessageConverters fastJsonHttpMessageConverters() {
        FastJsonHttpMessageConverter fastJsonHttpMessageConverter = new FastJsonHttpMessageConverter();
        List<MediaType> mediaTypes = new ArrayList<MediaType>();
        // Only this one media type is set, so the converter handles application/json;charset=UTF-8
        // alone.
        mediaTypes.add(MediaType.APPLICATION_JSON_UTF8);
        fastJsonHttpMessageConverter.setSupportedMediaTypes(mediaTypes);
        FastJsonConfig config = new FastJsonConfig();
        // Null-handling features apply only to fields of the matching type. A null Integer, for
        // example, still prints as null, because WriteMapNullValue keeps it.
        config.setSerializerFeatures(
                SerializerFeature.WriteNullListAsEmpty,//list字段如果为null，输出为[]，而不是null
                SerializerFeature.WriteMapNullValue,//是否输出值为null的字段,默认为false
                SerializerFeature.WriteNullStringAsEmpty,//字符类型字段如果为null，输出为""，而不是null
                SerializerFeature.WriteNullBooleanAsFalse,//Boolean字段如果为null，输出为false，而不是null
                SerializerFeature.PrettyFormat,//结果是否格式化，默认为false
                SerializerFeature.WriteNullBooleanAsFalse,//Boolean字段如果为null，输出为false，而不是null
                SerializerFeature.WriteDateUseDateFormat,
                //Date类型使用SimpleDateFormat格式转Text输出(默认json格式的时间是时间戳的格式)
                SerializerFeature.DisableCircularReferenceDetect
                //关闭循环引用检测
        );
        fastJsonHttpMessageConverter.setFastJsonConfig(config);
        // Spring Boot merges the converters passed here with its default converters.
        return new HttpMessageConverters(fastJsonHttpMessageConverter);
    }
}
