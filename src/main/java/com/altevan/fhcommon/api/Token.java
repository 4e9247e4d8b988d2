/*
 * Empty interface that declares no members.
 */
package com.altevan.fhcommon.api;

public interface Token {
}
