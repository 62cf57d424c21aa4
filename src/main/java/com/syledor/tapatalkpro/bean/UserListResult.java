package com.syledor.tapatalkpro.bean;

/**
 * One page of a user list, handed to UserListCallback.onResult; the loaders give null while they
 * have no page to report.
 */
public class UserListResult {
}
