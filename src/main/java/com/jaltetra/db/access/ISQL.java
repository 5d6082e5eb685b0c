/*
 * Declares no methods, so implementing it adds no behavior to a class.
 */
package com.jaltetra.db.access;

public interface ISQL {
}
