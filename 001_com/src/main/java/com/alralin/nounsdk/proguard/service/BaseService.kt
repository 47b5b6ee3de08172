/*
 * Open base class that turns the Service marker interface into a concrete type that others can
 * extend.
 */
package com.alralin.nounsdk.proguard.service

open class BaseService :
        com.alralin.nounsdk.proguard.service.Service
{

}
