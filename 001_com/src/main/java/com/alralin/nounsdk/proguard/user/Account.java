package com.alralin.nounsdk.proguard.user;

/**
 * The signed-in account that the account manager stores and the responses carry.
 */
public class Account {
}
