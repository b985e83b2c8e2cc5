/*
 * Looks up experiments by scene name and supplies empty null-object defaults for Experiment and
 * Extras, so a provider can hand back a value rather than null. DEFAULT ignores both the scene and
 * the flag and returns Experiment.EMPTY, which is disabled, unnamed and weighted 0, and which
 * carries Extras.EMPTY.
 */
package com.fenrano.api;

public interface ExperimentProvider {

    Experiment find(String scene);

    Experiment findOrDefault(String scene, boolean def);

    interface Experiment {

        Experiment EMPTY = new Experiment() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public Integer getWeight() {
                // Returns a boxed 0 rather than null, so unboxing the weight cannot throw.
                return 0;
            }

            @Override
            public Extras getExtras() {
                return Extras.EMPTY;
            }
        };

        String getName();

        boolean isEnabled();

        Integer getWeight();

        Extras getExtras();

    }

    interface Extras {

        Extras EMPTY = new Extras() {
            @Override
            public <T> T optValue(String key, T def) {
                // Every key gives back the caller's fallback, so reads on EMPTY depend only on
                // def.
                return def;
            }

            @Override
            public String asString() {
                return "";
            }
        };

        <T> T optValue(String key, T def);

        String asString();
    }

    ExperimentProvider DEFAULT = new ExperimentProvider() {
        @Override
        public Experiment find(String scene) {
            return Experiment.EMPTY;
        }

        @Override
        public Experiment findOrDefault(String scene, boolean def) {
            return Experiment.EMPTY;
        }
    };

}
