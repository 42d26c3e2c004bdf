package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.map.Breadcrumb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OfflineManager {

    public static final String CREATE = "create_queue";
    public static final String UPDATE = "update_queue";
    public static final String DELETE = "delete_queue";


    public static void addToQueue(Long id, Class classType, String queueKey) {
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        Set<String> queue = new HashSet<>(sharedPreferences.getStringSet(queueKey, new HashSet<String>()));
        queue.add(classType.getCanonicalName() + ":" + id);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(queueKey, queue);

        editor.apply();
    }

    public static void uploadOffline(final OfflineCallback callback) {

        uploadCreates(new OfflineCallback() {
            @Override
            public void completed() {
                uploadUpdates(new OfflineCallback() {
                    @Override
                    public void completed() {
                        uploadDeletes(callback);
                    }
                });
            }
        });
    }

    private static void uploadCreates(final OfflineCallback callback) {
        //get the create queue
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet(CREATE, new HashSet<String>());
        final List<String> lines = new ArrayList<>(set);
        //clear the create queue
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(CREATE);
        editor.apply();

        if (lines.size() > 0) {
            loopCreateList(lines, callback);
        } else {
            callback.completed();
        }

    }

    private static void loopCreateList(final List<String> list, final OfflineCallback callback) {
        uploadCreate(list.get(0), new OfflineCallback() {
            @Override
            public void completed() {
                list.remove(0);

                if (list.size() > 0) {
                    loopCreateList(list, callback);
                } else {
                    callback.completed();
                }
            }
        });
    }

    private static void uploadCreate(String line, final OfflineCallback callback) {
        String[] lineSplit = line.split(":");
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        //build a query to get the exact offline creation
        if (lineSplit[0].contains("Log")) {
            Log log =  Log.load(Log.class, Long.valueOf(lineSplit[1]));
            if(log == null) {
                callback.completed();
                return;
            }
            final Log copyLog = new Log(log); //create a copy of the log model based on sqlite row
            log.delete(); //remove the offline row from the local database; the copy is saved again on failure
            RestAdapterSingleton.getInstance().apiService.createLog(sharedPreferences.getLong("user_id", 0), copyLog, new Callback<Log>() {
                @Override
                public void success(Log newLog, Response response) {
                    newLog.saveModel();
                    callback.completed();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getResponse() != null) {
                        String jsonString = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                        D.debugClass(getClass(), jsonString);
                    }
                    copyLog.saveModel();
                    addToQueue(copyLog.getId(), Log.class, CREATE);
                    callback.completed();
                }
            });
        } else if (lineSplit[0].contains("Annotation")) {
            Annotation annotation =  Annotation.load(Annotation.class, Long.valueOf(lineSplit[1]));
            if(annotation == null) {
                callback.completed();
                return;
            }
            final Annotation copyAnnotation = new Annotation(annotation); //create a copy of the annotation model based on sqlite row
            annotation.delete(); //remove the offline row from the local database; the copy is saved again on failure
            RestAdapterSingleton.getInstance().apiService.createAnnotation(sharedPreferences.getLong("user_id", 0), copyAnnotation, new Callback<Annotation>() {
                @Override
                public void success(Annotation newAnnotation, Response response) {
                    newAnnotation.saveModel();
                    callback.completed();
                }

                @Override
                public void failure(RetrofitError error) {
                    copyAnnotation.saveModel();
                    addToQueue(copyAnnotation.getId(), Annotation.class, CREATE);
                    callback.completed();
                }
            });
        } else if (lineSplit[0].contains("Breadcrumb")) {
            Breadcrumb breadcrumbRow =  Breadcrumb.load(Breadcrumb.class, Long.valueOf(lineSplit[1]));

            if(breadcrumbRow == null) {
                callback.completed();
                return;
            }

            final Breadcrumb copyObject = new Breadcrumb(breadcrumbRow); //create a copy of the breadcrumb model based on sqlite row
            breadcrumbRow.delete(); //remove the offline row from the local database; the copy is saved again on failure
            copyObject.uploadBreadcrumb(new Callback<Breadcrumb>() {
                        @Override
                        public void success(Breadcrumb breadcrumb, Response response) {
                            breadcrumb.saveModel();
                            callback.completed();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            copyObject.saveModel();
                            addToQueue(copyObject.getId(), Breadcrumb.class, CREATE);
                            callback.completed();
                        }
                    });
        } else {
            callback.completed();
        }
    }

    private static void uploadUpdates(final OfflineCallback callback) {
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet(UPDATE, new HashSet<String>());
        final List<String> lines = new ArrayList<>(set);
        //clear the update queue
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(UPDATE);
        editor.apply();

        if (lines.size() > 0) {
            loopUpdateList(lines, callback);
        } else {
            callback.completed();
        }

    }

    private static void loopUpdateList(final List<String> list, final OfflineCallback callback) {
            uploadUpdate(list.get(0), new OfflineCallback() {
                @Override
                public void completed() {
                    list.remove(0);

                    if (list.size() > 0) {
                        loopUpdateList(list , callback);
                    } else {
                        callback.completed();
                    }
                }
            });
    }

    private static void uploadUpdate(String line, final OfflineCallback callback) {
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        String[] lineSplit = line.split(":");
        if (lineSplit[0].contains("Log")) {
            final Log log =  Log.find(Log.class, Long.valueOf(lineSplit[1]));
            if(log == null) {
                callback.completed();
                return;
            }
            RestAdapterSingleton.getInstance().apiService.updateLog(sharedPreferences.getLong("user_id", 0), log.id, log, new Callback<Log>() {
                @Override
                public void success(Log updatedLog, Response response) {
                    updatedLog.saveModel();
                    callback.completed();
                }

                @Override
                public void failure(RetrofitError error) {
                    addToQueue(log.id, Log.class, UPDATE);
                    callback.completed();
                }
            });
        } else if (lineSplit[0].contains("Annotation")) {
            final Annotation annotation =  Annotation.find(Annotation.class, Long.valueOf(lineSplit[1]));
            if (User.currentUser() != null && annotation != null) {
                RestAdapterSingleton.getInstance().apiService.updateAnnotation(
                        sharedPreferences.getLong("user_id", 0), annotation.id, annotation, new Callback<Annotation>() {
                    @Override
                    public void success(Annotation updatedAnnotation, Response response) {
                        updatedAnnotation.saveModel();
                        callback.completed();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        addToQueue(annotation.id, Annotation.class, UPDATE);
                        callback.completed();
                    }
                });
            } else {
                callback.completed();
            }
        } else {
            callback.completed();
        }
    }

    private static void uploadDeletes(final OfflineCallback callback) {
        SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet(DELETE, new HashSet<String>());
        final List<String> lines = new ArrayList<>(set);
        //clear the delete queue
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(DELETE);
        editor.apply();

        if (lines.size() > 0) {
            loopDeleteList(lines, callback);
        } else {
            callback.completed();
        }

    }

    private static void loopDeleteList(final List<String> list, final OfflineCallback callback) {
        uploadDelete(list.get(0), new OfflineCallback() {
            @Override
            public void completed() {
                list.remove(0);

                if (list.size() > 0) {
                    loopDeleteList(list, callback);
                } else {
                    callback.completed();
                }
            }
        });
    }

    private static void uploadDelete(String line, final OfflineCallback callback) {
        final SharedPreferences sharedPreferences = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);

        final String[] nameId = line.split(":");

        if (nameId[0].contains("Log")) {
            RestAdapterSingleton.getInstance().apiService.deleteLog(sharedPreferences.getLong("user_id", 0), Long.valueOf(nameId[1]), new Callback<Log>() {
                @Override
                public void success(Log log, Response response) {
                    callback.completed();
                }

                @Override
                public void failure(RetrofitError error) {
                    addToQueue(Long.valueOf(nameId[1]), Log.class, DELETE);
                    callback.completed();
                }
            });
        } else if (nameId[0].contains("Annotation")) {
            RestAdapterSingleton.getInstance().apiService.deleteAnnotation(
                    sharedPreferences.getLong("user_id", 0), Long.valueOf(nameId[1]), new Callback<Annotation>() {
                @Override
                public void success(Annotation annotation, Response response) {
                    callback.completed();
                }

                @Override
                public void failure(RetrofitError error) {
                    addToQueue(Long.valueOf(nameId[1]), Annotation.class, DELETE);
                    callback.completed();
                }
            });
        } else {
            callback.completed();
        }
    }

    public interface OfflineCallback {
        void completed();
    }
}
