package com.bytedance.services.apm.api;

import com.bytedance.news.common.service.manager.IService;

import java.util.Map;

/**
 * Network
 */
public interface IHttpService extends IService {
    /**
     * do post
     *
     * @param url post url
     * @param param post param
     * @param headerMap post header
     * @return execute response
     */
    HttpResponse doPost(String url, byte[] param, Map<String, String> headerMap) throws Exception;

    /**
     * do get
     *
     * @param url get url
     * @param headerMap get header
     * @return execute  response
     */
    HttpResponse doGet(String url, Map<String, String> headerMap) throws Exception;
}
