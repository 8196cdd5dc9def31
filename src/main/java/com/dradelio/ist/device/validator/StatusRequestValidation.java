/*
 * Checks that the current connected device answers status requests. It sends 50 getStatus requests
 * one after another, each issued from the previous one's response callback, and measures the
 * round-trip time of each OK response. requestCount, responseCount and totalResponseTime are
 * shared by that chain and reset in start. finishTest turns them into the result and the final
 * state, and createDeviceValidationResult hands that result to the suite.
 */
package com.dradelio.ist.device.validator;

import com.lorviria.model.response.GetStatusResponse;
import com.lorviria.model.type.ResponseStatus;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.devicevalidator.StatusRequestValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

public class StatusRequestValidation extends AbstractDeviceValidationExecutor
{
    /**
     * Total number of requests sent in one run; the test passes only if each of them gets an OK
     * response.
     */
    private final static int                            NUMBER_OF_REQUESTS = 50;
    
    private final StatusRequestValidationResult result = new StatusRequestValidationResult();
 
    private int                             requestCount;
    private int                             responseCount;
    private long                            totalResponseTime;


    public StatusRequestValidation(Delegate                 delegate,
                                   DeviceValidatorContext   ctx)
    {
        super(delegate, ctx);
    }


    @Override
    public void start()
    {
        Device    device;
        
        device = getDeviceValidatorContext().getDevice();
        // The context's device must be the facade's current device and must be connected;
        // otherwise the test fails at once, without sending requests or filling in the result.
        if (device == null)
            setDeviceValidationState(DeviceValidationState.Failed);
        else if (!device.equals(DeviceFacade.getCurrentDevice()) || !DeviceFacade.isConnected())
            setDeviceValidationState(DeviceValidationState.Failed);
        else
        {
            setDeviceValidationState(DeviceValidationState.Running);
            requestCount = 0;
            responseCount = 0;
            totalResponseTime = 0;
            doRequest();
        }
    }
    
    
    private void doRequest()
    {
        // The time is taken before the limit check, so on the call after the last request it goes
        // unused; each request's callback captures its own start time.
        final long requestedAt = System.currentTimeMillis();
        if (requestCount >= NUMBER_OF_REQUESTS)
            finishTest(DeviceValidationState.Passed);
        else
        {
            requestCount++;
            
            // Only one request is outstanding at a time, because the next doRequest call is made
            // only from inside this callback.
            DeviceFacade.getStatus(new DeviceResponseCallback<GetStatusResponse>()
            {
                @Override
                protected void onResponse(GetStatusResponse response)
                {
                    // A cancel is noticed only when a response arrives, and it ends the run as
                    // Aborted.
                    if (isCanceled())
                        finishTest(DeviceValidationState.Aborted);
                    else if (response == null || response.getStatus() != ResponseStatus.OK)
                        // ignore the error and go on with the next request
                        doRequest();
                    else
                    {
                        long responseTime; 

                        // Error or non-OK responses still count in requestCount but add no time,
                        // which later makes the run fail.
                        responseTime = System.currentTimeMillis() - requestedAt;
                        totalResponseTime += responseTime;
                        responseCount++;
                        doRequest();
                    }
                }
            });
        }
    }
    
    
    private void finishTest(DeviceValidationState deviceValidationState)
    {
        long        averageResponseTime;
        
        // The value -1 marks that no OK response arrived, for example when every request failed.
        // Otherwise integer division truncates, so 1234 ms over 50 responses gives 24.
        averageResponseTime = -1;
        if (responseCount > 0)
            averageResponseTime = totalResponseTime / responseCount;
        
        if (isCanceled())
            deviceValidationState = DeviceValidationState.Aborted;
            
        if (deviceValidationState == DeviceValidationState.Passed)
        {
            // Passed requires every sent request to be answered OK. For example, 50 requests with
            // 48 OK responses becomes Failed, with the average taken over the 48.
            if (responseCount <= 0 || responseCount < requestCount)
                deviceValidationState = DeviceValidationState.Failed;
        }

        // Aborted runs leave the result fields untouched.
        if (deviceValidationState == DeviceValidationState.Failed || 
            deviceValidationState == DeviceValidationState.Passed)
        {
            result.setResponseTime(averageResponseTime);
            result.setResponseCount(responseCount);
            result.setRequestCount(requestCount);
        }

        setDeviceValidationState(deviceValidationState);
    }
    
    
    @Override
    public void createDeviceValidationResult()
    {
        getDeviceValidationSuite().setStatusRequestResult(result);

    }
    
    @Override
    public DeviceValidationResult getDeviceValidationResult()
    {
        return result;
    }

}
