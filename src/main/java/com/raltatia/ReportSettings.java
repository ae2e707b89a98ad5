package com.raltatia;

/**
 * Holds the settings, token, retry count and deployment key for a report.
 */
public interface ReportSettings
{
    void setRetryCount(int param);
    
    void setSettings(TestCondition param);

    void setToken(String param);
    
    String getToken();
    
    String getDeploymentKey();
    
    TestCondition getSettings();
}
