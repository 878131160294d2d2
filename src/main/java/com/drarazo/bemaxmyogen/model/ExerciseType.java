/*
 * Lists five lifts, each with an id, default starting weights in kg and lb, and a workout type
 * number. The constructor takes kg before lb, so SQUAT starts at 20 kg or 45 lb.
 */
package com.drarazo.bemaxmyogen.model;

public enum ExerciseType {
    SQUAT(1, 20, 45, 3),
    BENCH_PRESS(2, 20, 45, 1),
    DEADLIFT(3, 40, 95, 2),
    OVERHEAD_PRESS(4, 20, 45, 2),
    BARBELL_ROW(5, 30, 65, 1);

    private int id;
    private float startingWeightLb, startingWeightKg;
    private int workoutType;

    private ExerciseType(int id, float kgWeight, float lbWeight, int workoutType) {
        this.id = id;
        this.startingWeightLb = lbWeight;
        this.startingWeightKg = kgWeight;
        this.workoutType = workoutType;
    }

    public int getId(){
        return id;
    }

    public float getDefaultStartingWeightLb(){
        return startingWeightLb;
    }

    public float getDefaultStartingWeightKg(){
        return startingWeightKg;
    }

    /**
     * Unit 0 picks kg and any other value picks lb, e.g. (DEADLIFT, 1) gives 95; the passed type
     * is used, not the constant it is called on.
     */
    public float getDefaultStartingWeight(ExerciseType type, int unit){
        return unit == 0 ? type.getDefaultStartingWeightKg() : type.getDefaultStartingWeightLb();
    }
}
