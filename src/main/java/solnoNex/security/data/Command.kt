/*
 * Enumerates the commands as a sealed set of seventeen singleton objects, each overriding toString
 * to return exactly its own object name, so the printed text and the case correspond one to one.
 */
package solnoNex.security.data

/**
 * Being sealed, every subtype is declared here, so a when over a Command can be exhaustive without
 * an else branch, and an exhaustive when must cover any case added later.
 */
sealed class Command {
    data object None: Command(){
        /**
         * When adding a case, keep the returned string identical to the object name, as every case
         * here does.
         */
        override fun toString(): String  = "None"
    }

    data object Disarm: Command() {
        override fun toString(): String  = "Disarm"
    }

    data object Arm: Command(){
        override fun toString(): String  = "Arm"
    }

    data object WRelayOn: Command(){
        override fun toString(): String  = "WRelayOn"
    }

    data object WRelayOff: Command(){
        override fun toString(): String  = "WRelayOff"
    }

    data object R1TurnOn: Command(){
        override fun toString(): String  = "R1TurnOn"
    }

    data object R1TurnOff: Command(){
        override fun toString(): String  = "R1TurnOff"
    }

    data object R2TurnOn: Command(){
        override fun toString(): String  = "R2TurnOn"
    }

    data object R2TurnOff: Command(){
        override fun toString(): String  = "R2TurnOff"
    }

    data object R3TurnOn: Command(){
        override fun toString(): String  = "R3TurnOn"
    }

    data object R3TurnOff: Command(){
        override fun toString(): String  = "R3TurnOff"
    }

    data object R4TurnOn: Command(){
        override fun toString(): String  = "R4TurnOn"
    }

    data object R4TurnOff: Command(){
        override fun toString(): String  = "R4TurnOff"
    }

    data object PT: Command(){
        override fun toString(): String  = "PT"
    }

    data object P1: Command(){
        override fun toString(): String  = "P1"
    }

    data object P2: Command(){
        override fun toString(): String  = "P2"
    }

    data object Status: Command(){
        override fun toString(): String  = "Status"
    }
}
