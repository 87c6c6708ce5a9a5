/*
 * Registers one springfox Docket bean so that Swagger 2 documentation is built for the request
 * handlers in the controller package, with its title, description, version, licence and contact
 * taken from devApiInfo.
 */
package com.talberel.web;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.async.DeferredResult;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.VendorExtension;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/*
 * Swagger REST API 在线工具
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {

	@Bean
	public Docket devApi() {
		// A DeferredResult<T> return is documented as plain T, springfox's default response
		// messages are dropped so only declared ones appear, and models are named in a form suited
		// to client code generation; basePackage matches the controller package and its
		// subpackages, and every path under them is kept.
		return new Docket(DocumentationType.SWAGGER_2)
				.genericModelSubstitutes(DeferredResult.class)
				.useDefaultResponseMessages(false)
				.forCodeGeneration(true)
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.talberel.web.controller"))
				.paths(PathSelectors.any())
				.build()
				.apiInfo(devApiInfo());
	}

	/**
	 * 基本信息
	 * 
	 * @return ApiInfo
	 */
	private ApiInfo devApiInfo() {
		String title = "信息发布基线3.0后台管理平台";
		String description = "信息发布基线3.0后台 RESTful 接口管理<hr/>";
		String version = "3.0";
		String termsOfServiceUrl = "https://ip:8443/";
		// The contact carries only a name, with empty URL and email, and the vendor extension list
		// stays empty.
		Contact contact = new Contact("信息发布基线3.0后台开发团队", "", "");
		String license = "The Acme License, Version 3.0";
		String licenseUrl = "http://work.acme.example/licenses/LICENSE-2.0.html";
		Collection<VendorExtension> vendorExtensions = new ArrayList<VendorExtension>();
		return new ApiInfo(title, description, version, termsOfServiceUrl, contact,
                license, licenseUrl, vendorExtensions);
	}

}
