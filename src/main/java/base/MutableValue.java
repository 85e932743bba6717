package base;

import androidx.lifecycle.MutableLiveData;

/** LiveData that any thread may set: the value reaches observers on the main thread. */
public class MutableValue<T> extends MutableLiveData<T> {

    public void post(T value) {
        postValue(value);
    }
}
