/*
 * Simulates a device validation without touching a device. start moves the state from Init to
 * Running and launches a background task that sleeps for two seconds, then reports Passed, Failed
 * or Aborted through setDeviceValidationState. cancel calls the base cancel and also cancels the
 * task with interruption. When the task finishes, the base class's isCanceled flag decides whether
 * the outcome counts as Aborted.
 */
package com.dradelio.ist.device.validator;

import android.os.AsyncTask;

import com.dradelio.ist.model.devicevalidator.DeviceValidationResult;
import com.dradelio.ist.model.type.DeviceValidationState;
import com.dradelio.ist.presenters.devicevalidator.DeviceValidatorContext;

public class MockedDeviceValidationExecutor extends AbstractDeviceValidationExecutor
{
    /**
     * There is one AsyncTask instance per executor, and an AsyncTask can execute only once, so
     * start guards the launch with the Init check.
     */
    private final MockedValidationTask    mockedValidationTask = new MockedValidationTask();
    
    public MockedDeviceValidationExecutor(Delegate                  delegate, 
                                          DeviceValidatorContext    ctx)
    {
        super(delegate, ctx);
    }
    

    @Override
    public void start()
    {
        // Only an executor still in Init starts; a second start call after Running or after a
        // finished state does nothing.
        if (getDeviceValidationState() == DeviceValidationState.Init)
        {
            setDeviceValidationState(DeviceValidationState.Running);
            // The argument is the sleep time in milliseconds that doInBackground reads from
            // time[0].
            mockedValidationTask.execute(2000);
        }
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // Passing true interrupts the sleeping worker thread, so doInBackground returns false and
        // Android delivers onCancelled instead of onPostExecute.
        mockedValidationTask.cancel(true);
    }
    
    @Override
    public void createDeviceValidationResult()
    {
    }

    @Override
    public DeviceValidationResult getDeviceValidationResult()
    {
        return null;
    }


    
    private class MockedValidationTask extends AsyncTask<Integer, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Integer... time)
        {
            try
            {
                Thread.sleep(time[0]);
            }
            catch (InterruptedException iex)
            {
                return false;
            }
            
            return true;
        }

        @Override
        protected void onPostExecute(Boolean normalCompletion)
        {
            super.onPostExecute(normalCompletion);

            if (isCanceled())
            {
                setDeviceValidationState(DeviceValidationState.Aborted);
            }
            else
            {
                if (normalCompletion)
                    setDeviceValidationState(DeviceValidationState.Passed);
                else
                    setDeviceValidationState(DeviceValidationState.Failed);
            }
        }
 
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            setDeviceValidationState(DeviceValidationState.Aborted);
        }
    }
}
