/*
 * TriggerTableRow is only another name for BroadcastReceiverTableRow, not a new type.
 */
package com.raltatia

typealias TriggerTableRow = BroadcastReceiverTableRow
