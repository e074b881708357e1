// PLACEHOLDER: the real ti84pce emulator code is not part of this source.
// It only defines the emulator object that the real code would, and evaluates to it.
var emulator = { model: "ti84pce" };
emulator;
