/*
 * Empty response type that IHttpService's doPost and doGet methods return.
 */
package com.bytedance.services.apm.api;

public class HttpResponse {
}
