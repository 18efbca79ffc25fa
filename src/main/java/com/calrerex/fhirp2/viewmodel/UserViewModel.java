/*
 * Holds the current User in LiveData for observers, seeding it in the constructor from
 * User.get(User.class) and replacing it through setUser.
 */
package com.calrerex.fhirp2.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calrerex.fhirp2.service.model.User;

public class UserViewModel extends AndroidViewModel {

    private MutableLiveData<User> user = new MutableLiveData<>();

    public UserViewModel(Application application){
        super(application);
        user.setValue(User.get(User.class));
        logUser();
    }

    public LiveData<User> getObservableUser(){
        return user;
    }

    public void setUser(User newUser){
        // postValue hands the value to the main thread later, so this can be called from any
        // thread, but getValue right after may still return the old user.
        user.postValue(newUser);
        logUser();
    }


    private void logUser(){
    }



}
