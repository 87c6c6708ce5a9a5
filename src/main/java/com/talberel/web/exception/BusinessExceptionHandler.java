/*
 * Turns exceptions thrown from controllers into ResultMessage failure bodies, so callers see an
 * error code and message instead of a stack trace. Spring picks the handler whose declared type is
 * closest to the thrown exception, so the validation and business types get their own codes and
 * anything else falls through to the Exception handler with code 500.
 */
package com.talberel.web.exception;

import com.talberel.base.service.I18NService;
import com.talberel.wbs.exception.BusinessException;
import com.talberel.wbs.exception.BusinessRuntimeException;
import com.talberel.wbs.exception.ValidatorException;
import com.talberel.wbs.http.ResultMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class BusinessExceptionHandler {
	
	private static final Logger log = LoggerFactory.getLogger(BusinessExceptionHandler.class);
	
	/**
	 * Supplies localized text for the fixed validation message key.
	 */
	@Autowired
	private I18NService i18NService;

	/**
	 * BindException
	 * @param e
	 * @return
	 */
	@ExceptionHandler(BindException.class)
	public ResultMessage handleBindException(BindException e) {
		log.error("ValidatorExceptionHandler handleBindException's e", e);
		// Field-level binding errors are only logged; the response carries the fixed code 1001 and
		// one generic localized message.
		String errorMsg = i18NService.getMessage("validate.params.invalid");
		return ResultMessage.createFailedResult("1001", errorMsg);
	}

	@ExceptionHandler(MethodArgumentNotValidException.class)
	public ResultMessage handleMethodArgumentNotValidException(MethodArgumentNotValidException e) {
		String errorMsg = i18NService.getMessage("validate.params.invalid");
		log.error("handleMethodArgumentNotValidException handleBindException's e", e);
		return ResultMessage.createFailedResult("1001", errorMsg);
	}

	/**
	 * BusinessException
	 * @param ex
	 * @return
	 */
	@ExceptionHandler(BusinessException.class)
	public ResultMessage handleBusinessException(BusinessException ex) {
		log.error("catch BusinessException : errorCode: [{}],message : [{}]", ex.getErrorCode(), ex.getMessage());
		log.error("exception", ex);
		// The exception's own error code, turned into a string, and its message go straight into
		// the response.
		return ResultMessage.createFailedResult(String.valueOf(ex.getErrorCode()), ex.getMessage());
	}

	/**
	 * BusinessRuntimeException
	 * @param ex
	 * @return
	 */
	@ExceptionHandler(BusinessRuntimeException.class)
	public ResultMessage handleBusinessRuntimeException(BusinessRuntimeException ex) {
		log.error("catch BusinessRuntimeException : errorCode: [{}],message : [{}]", ex.getErrorCode(), ex.getMessage());
		log.error("exception", ex);
		return ResultMessage.createFailedResult(String.valueOf(ex.getErrorCode()), ex.getMessage());
	}

	@ExceptionHandler(ValidatorException.class)
	public ResultMessage handleValidatorException(ValidatorException ex) {
		log.error("ValidatorExceptionHandler ValidatorException's e", ex.getMessage());
		log.error("exception", ex);
		return ResultMessage.createFailedResult(String.valueOf(ex.getErrorCode()), ex.getMessage());
	}

	/**
	 * Fallback for any exception type not matched above; the response carries code 500 rather than
	 * the exception's message.
	 */
	@ExceptionHandler(Exception.class)
	public ResultMessage handleException(Exception ex) {
		log.error("catch Exception : message : [{}]", ex.getMessage());
		log.error("exception", ex);
		return ResultMessage.createFailedByCode("500");
	}

}
