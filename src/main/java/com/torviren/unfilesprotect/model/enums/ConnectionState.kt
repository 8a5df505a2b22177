/*
 * Two-valued state marking whether a connection is present or absent.
 */
package com.torviren.unfilesprotect.model.enums

enum class ConnectionState {
    DISCONNECTED,
    CONNECTED
}
