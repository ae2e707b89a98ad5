/*
 * Bundles an optional EuiccManager with a CellInfoCollector; callers must handle a null manager.
 */
package com.raltatia

import android.telephony.euicc.EuiccManager

class EsimManagerContext(
    val euiccManager: EuiccManager?,
    val deviceApi: CellInfoCollector
)
